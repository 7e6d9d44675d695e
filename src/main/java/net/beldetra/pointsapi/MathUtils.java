package net.beldetra.pointsapi;

public class MathUtils {

	// Returns whether the text is a whole number that fits an int
	public static boolean isInteger(String text) {
		
		try {
			Integer.parseInt(text);
			return true;
		} catch(NumberFormatException e) {
			return false;
		}
		
	}
	
}
