package dk.garvidor.imada.ticone.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JPanel;

public class JRuler extends JPanel {

	private List<Double> values;
	private Graphics2D g2d;
	/**
	 * Pixels kept free at the right edge; the line runs from 0 to the width minus this.
	 */
	private int rightSpace = 25;
	private double negativeStepSize;
	private double positiveStepSize;

	public JRuler(List<Double> values) {
		this.values = values;
		setOpaque(false);
	}

	/**
	 * Draws a line which represents the ruler, followed by its indices.
	 */
	@Override
	public void paintComponent(Graphics g) {
		g2d = (Graphics2D) g;
		g2d.setColor(Color.BLACK);
		int width = getWidth() - rightSpace;
		int height = getHeight();
		int middleY = height / 2;
		g2d.drawLine(0, middleY, width, middleY);
		calculateStepSizes();
		drawIndices();
	}

	/**
	 * Draws the line for the indices.
	 */
	private void drawIndices() {
		int currentX = 0;
		boolean lower;
		for (int i = 0; i < values.size(); i++) {
			// Even indices draw their tick from the top, odd ones from the bottom, so neighbouring
			// labels do not overlap.
			if (i % 2 == 0)
				lower = true;
			else
				lower = false;
			// The last tick is pinned to the right end, since adding fractional steps to an int x
			// truncates and drifts.
			if (i == values.size() - 1)
				currentX = getWidth() - rightSpace;
			drawSeperator(values.get(i), currentX, lower, true);
			if (values.get(i) < 0)
				currentX += negativeStepSize;
			else
				currentX += positiveStepSize;
		}
	}

	/**
	 * Calculates the step sizes between index lines, separately for the negative
	 * and the positive values.
	 */
	private void calculateStepSizes() {
		int stepsFromMinToZero = 0;
		int stepsFromZeroToMax = 0;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) < 0)
				stepsFromMinToZero++;
			if (values.get(i) > 0)
				stepsFromZeroToMax++;
		}

		// values must be non-empty and sorted ascending: the first is taken as min and the last as
		// max.
		double minValue = values.get(0);
		double maxValue = values.get(values.size() - 1);
		double total = maxValue - minValue;
		int width = getWidth() - rightSpace;
		// Example: values [-2, -1, 0, 4, 8] and width 100 give zeroX 20. Two negatives make steps
		// of 10, two positives steps of 40; zero counts as neither.
		double zeroPercentLocation = Math.abs(minValue / total);
		double zeroX = width * zeroPercentLocation;

		negativeStepSize = (zeroX / stepsFromMinToZero);
		positiveStepSize = ((width - zeroX) / stepsFromZeroToMax);

	}

	/**
	 * Draws the next line in this panel. It depends on the x location and the
	 * value. Depending on the index value (even or uneven) it draws the line either
	 * from the upper to the middle or lower to the middle. Depending on the value
	 * it draws a number over this line.
	 * 
	 * @param value       - the number for this position
	 * @param x           - the x location
	 * @param lower       - describes if this should be a line from the bottom up or
	 *                    from the top down
	 * @param paintNumber - set to true if a number should be painted over the line
	 */
	private void drawSeperator(double value, int x, boolean lower, boolean paintNumber) {
		int y;
		int numberY;
		int middleY = getHeight() / 2;
		if (lower) {
			y = 0;
			numberY = middleY / 2 + 3;
		} else {
			y = getHeight();
			numberY = (y + middleY) / 2 + 7;
		}
		g2d.setColor(Color.BLACK);
		g2d.drawLine(x, y, x, middleY);
		String number = "" + value;
		// only take the first four characters
		number = number.substring(0, Math.min(4, number.length()));
		if (paintNumber)
			g2d.drawString(number, x + 3, numberY);
	}

	/**
	 * Sets the values of this ruler and retriggers a paint.
	 * 
	 * @param values - the new values
	 */
	public void updateValues(List<Double> values) {
		this.values = values;
		repaint();
	}
}
