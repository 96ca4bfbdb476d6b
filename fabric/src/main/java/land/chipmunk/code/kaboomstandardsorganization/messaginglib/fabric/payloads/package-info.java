@NullMarked
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads;

import org.jspecify.annotations.NullMarked;
