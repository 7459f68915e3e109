package com.fenvolia.taskerm.function

/** Marks an input field of a function: it takes the call's argument at [index]. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER)
annotation class FunctionInput(val index: Int)
