/*
 * Kinds of balance change that PointsCommand passes to update.
 */
package net.beldetra.pointsapi.cmd;

public enum CmdPointType {

	SET,
	DEDUCT,
	RESET,
	ADD;
	
}
