// Stand-in for the EasyCompressor library's ScaleMode annotation (the library is not served by a
// registry here): it marks an int as one of the compressor's scale modes.
package me.shouheng.compress.strategy.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface ScaleMode {
}
