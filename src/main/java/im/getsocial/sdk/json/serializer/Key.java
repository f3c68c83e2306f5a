/*
 * Field annotation, kept at runtime, naming the key a field maps to.
 */
package im.getsocial.sdk.json.serializer;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
    String value();
}
