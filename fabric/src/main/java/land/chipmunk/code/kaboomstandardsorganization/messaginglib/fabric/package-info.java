/**
 * Makes types in this package non-null by default under JSpecify.
 */
@NullMarked
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import org.jspecify.annotations.NullMarked;
