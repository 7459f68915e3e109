/*
 * Finds the annotated fields of a class and of its superclasses and pairs each field with its
 * public getter, giving the ReflectedProperty list that ReflectedPropertyValue builds on. The walk
 * up the class chain stops when superclass returns null, after Object.
 */
@file:JvmName("ReflectionUtil")

package com.fenvolia.taskerm.util

/**
 * The properties of clazz (and its superclasses) whose field carries the annotation, in the
 * order the fields are declared, each with its getter ("get" or "is" and the capitalized name).
 */
fun <A : Annotation> getAnnotatedProperties(clazz: Class<*>, annotationClass: Class<A>): List<ReflectedProperty<A>> =
    generateSequence(clazz) { it.superclass }
        .flatMap { it.declaredFields.asSequence() }
        .mapNotNull { field ->
            field.getAnnotation(annotationClass)?.let { annotation ->
                val name = field.name.replaceFirstChar { it.uppercaseChar() }
                // The getter is looked up on clazz itself, through its public methods including
                // inherited ones, so a field declared in a superclass still finds its getter. A
                // field "enabled" matches "getEnabled" or "isEnabled", and no match leaves the
                // getter null.
                val getter = clazz.methods.firstOrNull { it.parameterCount == 0 && (it.name == "get$name" || it.name == "is$name") }
                ReflectedProperty(field, getter, annotation)
            }
        }
        .toList()
