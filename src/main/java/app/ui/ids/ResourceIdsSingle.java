/*
 * One int compile-time constant; callers hold a copied value.
 */
package app.ui.ids;

public final class ResourceIdsSingle {

    public static final int valueId = 2131623939;
}
