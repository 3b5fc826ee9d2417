/*
 * Stand-in for the EasyPermissions library (pub.devrel.easypermissions), which this project's
 * build cannot get from a registry. This annotation only marks the method to run again once the
 * permissions asked for with the same request code are granted.
 */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
