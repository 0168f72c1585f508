/**
 * Pairs statistic names with numeric codes by position, and countedStats with countedCodes repeats
 * four of those same pairs.
 */
public interface Labels {
   String[] statNames = new String[]{"TIME", "STARS", "SIGNS", "ENEMIES", "SCORE", "EFFECT", "TOT_SCORE"};
   String[] countedStats = new String[]{"STARS", "SIGNS", "ENEMIES", "TOT_SCORE"};
   int[] statCodes = new int[]{12, 13, 14, 15, 16, 17, 18};
   int[] countedCodes = new int[]{13, 14, 15, 18};
}
