/*
 * Every public method here only passes a label and the plugin name "Game Services" to
 * Impostors.logCall and returns, so these methods share one per-plugin warning budget; the
 * constants give fixed values such as enabled being false and several empty arrays.
 */
package com.welletec.gametech;

import com.welletec.impostorlogging.Impostors;

// Stand-in for the Game Services plugin: every call only logs that the plugin is missing.
@SuppressWarnings("unused")  // because this class isn't doing anything.
public class GameServices
{
    public static final String GAME_SERVICES_IMPOSTOR_TAG = "GameServicesImpostor";
    public static final boolean enabled = false;
    public static final String loggedInBeforeKey = "GSI_Logged_In_Before";

    /**
     * Arguments are ignored, and the first string passed is a one-letter label, so the warning
     * names that label instead of the Java method.
     */
    public static void signIn() { Impostors.logCall("a", "Game Services"); }
    public static void signOut() { Impostors.logCall("b", "Game Services"); }
    public static void showAchievements() { Impostors.logCall("c", "Game Services"); }
    public static void unlockAchievement(int achievement) { Impostors.logCall("d", "Game Services"); }
    public static void showLeaderboards() { Impostors.logCall("e", "Game Services"); }

    public static final String[] emptyStringArray = new String[] {};
    public static final int[] emptyIntArray = new int[] {};
    public static final int[] emptyIntArray2 = new int[] {};
    public static final int[] emptyIntArray3 = new int[] {};
    public static final String[] emptyStringArray2 = new String[] {};

    public static void setAchievementProgress(int f1, int f2, int f3) { Impostors.logCall("f", "Game Services"); }
    public static void submitScore(int leaderboard, double score) { Impostors.logCall("g", "Game Services"); }

    /**
     * Array lengths are never compared, so arrays of different lengths are accepted and only
     * logged.
     */
    public static void submitScores(int leaderboards[], double scores[]) { Impostors.logCall("h", "Game Services"); }
}
