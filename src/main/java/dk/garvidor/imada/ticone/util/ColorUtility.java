package dk.garvidor.imada.ticone.util;

import java.awt.Color;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Colours for drawing on the network.
 */
public class ColorUtility {

	/**
	 * @return black on light colours and white on dark ones, judged by the mean perceived
	 *         brightness of the two colours of a gradient
	 */
	public static Color calculateTextColor(Pair<Color, Color> colorPair) {
		double brightness = (brightness(colorPair.getLeft()) + brightness(colorPair.getRight())) / 2;
		return brightness > 0.5 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * The relative luminance of sRGB, from 0 (black) to 1 (white).
	 */
	private static double brightness(Color color) {
		return (0.2126 * color.getRed() + 0.7152 * color.getGreen() + 0.0722 * color.getBlue()) / 255;
	}
}
