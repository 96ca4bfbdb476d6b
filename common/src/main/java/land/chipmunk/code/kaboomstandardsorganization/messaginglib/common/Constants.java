/*
 * Holds shared numeric limits; MTU is fixed at Short.MAX_VALUE, which is 32767.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common;

public final class Constants {
    public static final int MTU = Short.MAX_VALUE;
    private Constants() {
    }
}
