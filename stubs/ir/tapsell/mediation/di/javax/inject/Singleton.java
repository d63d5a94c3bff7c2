// Stand-in for the SDK's repackaged copy of javax.inject (not in this tree): the scope annotation.
package ir.tapsell.mediation.di.javax.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Singleton {}
