/*
 * Parses a comma-separated list of percentages and reports each one at most once, as playback
 * position crosses it, until clearReached resets the list.
 */
package com.garlavo.android.tracking.milestone;

import java.util.ArrayList;

public class MilestoneTracker {

	private int[] milestones;
	private ArrayList<Integer> reached;
	private boolean allowOverSeek;

	public MilestoneTracker(String milestoneString, boolean allowOverSeek) {
		// Each entry goes through Integer.parseInt, so an entry like " 50" with a space throws
		// NumberFormatException.
		final String[] userMilestones = milestoneString.split(",");
		milestones = new int[userMilestones.length];
		reached = new ArrayList<Integer>(milestoneString.length());
		for(int i = 0; i < userMilestones.length; i++){
			milestones[i] = Integer.parseInt(userMilestones[i]);
		}
		this.allowOverSeek = allowOverSeek;
	}

	public void clearReached(){
		reached.clear();
	}

	public void onSeekStart(long currentPosition){

	}

	public void onSeekEnd(long currentPosition){

	}

	public int milestoneReached(long position, long duration){
		if (duration <= 0) return -1;
		// Position 59400 of 60000 gives 99, which is raised to 100 so the end counts even when the
		// last frame is missed.
		int percent = (int) (position * 100 / duration);
		if(percent >= 99) percent = 100;
		for (int milestone : milestones) {
			if (!isReached(milestone)) {
				// With over-seek, a jump to 80 % reports 25, then 50, then 75 on three calls, one
				// per call in list order. Without it, only an exact match counts, so moving from
				// 24 to 26 never reports 25.
				if (allowOverSeek) {
					if (percent >= milestone) {
						reached.add(milestone);
						return milestone;
					}
				} else {
					if (percent == milestone) {
						reached.add(milestone);
						return milestone;
					}
				}
			}
		}
		return -1;
	}

	private boolean isReached(int milestone){
		for(Integer m : reached){
			if(m == milestone)
				return true;
		}
		return false;
	}

}
