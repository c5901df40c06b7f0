package dk.garvidor.imada.ticone.util;

import dk.garvidor.imada.ticone.clustering.IClusterObjectMapping;

import java.util.List;

/**
 * One entry of the history of a clustering: the clustering after an action, with a note, linked to
 * the entry before it and those after it.
 */
public interface IClusterHistory {

	int getIterationNumber();

	IClusterObjectMapping getClusterObjectMapping();

	void addChild(IClusterHistory patternHistory);

	IClusterHistory getParent();

	List<IClusterHistory> getChildren();

	IClusterObjectMapping getHistory();

	void setParent(IClusterHistory parent);

	String getNote();
}
