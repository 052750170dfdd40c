/*
 * Converts between Kotlin class references and Java class objects through unchecked casts, with
 * one variant that turns primitive classes into their boxed wrapper classes.
 */
package app.reflect

import kotlin.jvm.internal.Reflection
import kotlin.jvm.internal.l_2
import kotlin.reflect.KClass

/**
 * The cast is unchecked because the generic type is erased at runtime.
 */
@Suppress("UNCHECKED_CAST")
public fun <T: Any> KClass<T>.getJavaClass(): Class<T> = (this as l_2).a() as Class<T>

// Maps primitive classes to their boxed wrapper types.
@Suppress("UNCHECKED_CAST")
public fun <T: Any> KClass<T>.getJavaObjectType(): Class<T> {
    val result = (this as l_2).a()
    // Non-primitive classes, including ones that are already boxed, are returned unchanged.
    if (!result.isPrimitive) return result as Class<T>
    // For a primitive class, Class.name is its keyword, so "int" maps to java.lang.Integer and
    // "void" maps to java.lang.Void.
    return when (result.name) {
        "boolean" -> java.lang.Boolean::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "int" -> java.lang.Integer::class.java
        "float" -> java.lang.Float::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "void" -> java.lang.Void::class.java
        else -> result
    } as Class<T>
}

@Suppress("UNCHECKED_CAST")
public fun <T: Any> Class<T>.getKotlinClass(): KClass<T> = Reflection.b(this) as KClass<T>
