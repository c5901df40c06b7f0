/*
 * Records a tree of clustering iterations. Each node holds a copy of a cluster-object mapping, its
 * parent and children, its iteration number and a note that starts with that number.
 */
package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatternHistory implements Serializable, IClusterHistory {
	
	private static final long serialVersionUID = -1135388420681759319L;
	private IClusterHistory parent;
	private List<IClusterHistory> children;
	private IClusterObjectMapping patternObjectMapping;
	private int iterationNumber;
	private String note;

	/**
	 * Building a node links it into the tree, because it adds itself to the parent's children. The
	 * iteration number is the parent's plus one, or 1 for a root. For example, a child of an
	 * iteration-2 node gets 3 and the note "#3 " followed by the given text.
	 */
	public PatternHistory(IClusterHistory parent,
			IClusterObjectMapping patternObjectMapping, String note) {
		// The mapping is copied, so later changes to the caller's mapping leave this record
		// unchanged; a null mapping throws NullPointerException.
		this.patternObjectMapping = patternObjectMapping.copy();
		this.parent = parent;
		if (parent != null) {
			this.iterationNumber = parent.getIterationNumber() + 1;
			parent.addChild(this);
		} else
			this.iterationNumber = 1;

		this.children = new ArrayList<IClusterHistory>();
		this.note = new StringBuilder("#").append(this.iterationNumber)
				.append(" ").append(note).toString();
	}

	@Override
	public int getIterationNumber() {
		return this.iterationNumber;
	}

	@Override
	public IClusterObjectMapping getClusterObjectMapping() {
		return this.patternObjectMapping;
	}

	@Override
	public void addChild(IClusterHistory patternHistory) {
		this.children.add(patternHistory);
	}

	@Override
	public IClusterHistory getParent() {
		return this.parent;
	}

	@Override
	public List<IClusterHistory> getChildren() {
		return this.children;
	}

	/**
	 * Returns the same object as getClusterObjectMapping.
	 */
	@Override
	public IClusterObjectMapping getHistory() {
		return this.patternObjectMapping;
	}

	/**
	 * Changes only this node's link; the children lists of the old and new parents are not
	 * updated.
	 */
	@Override
	public void setParent(IClusterHistory parent) {
		this.parent = parent;
	}

	@Override
	public String getNote() {
		return this.note;
	}
	
	@Override
	public String toString() {
		return this.getNote();
	}
}
