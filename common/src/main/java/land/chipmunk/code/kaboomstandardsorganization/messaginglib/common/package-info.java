/**
 * Under JSpecify null-marking, unannotated type usages in this package mean non-null.
 */
@NullMarked
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common;

import org.jspecify.annotations.NullMarked;
