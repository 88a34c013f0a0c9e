/*
 * Two int compile-time constants, copied into each reading class.
 */
package app.ui.ids;

public final class ResourceIdsPair {

    public static final int firstId = 2131689772;

    public static final int secondId = 2131689784;
}
