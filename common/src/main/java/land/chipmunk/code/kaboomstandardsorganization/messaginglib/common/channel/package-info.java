/**
 * JSpecify null-marking makes unannotated type usages in this package non-null by default.
 */
@NullMarked
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel;

import org.jspecify.annotations.NullMarked;
