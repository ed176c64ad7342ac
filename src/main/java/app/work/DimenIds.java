/*
 * Holds one public, non-final static int id any code may reassign.
 */
package app.work;

public abstract class DimenIds {
    public static int resourceId = 2131034120;
}
