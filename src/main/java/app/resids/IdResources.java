/*
 * Holds three public, non-final static int ids that any code may reassign.
 */
package app.resids;

public abstract class IdResources {
    public static int primaryId = 2131296477;
    public static int secondaryId = 2131296812;
    public static int tertiaryId = 2131296922;
}
