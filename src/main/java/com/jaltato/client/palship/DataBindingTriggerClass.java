/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltato.client.palship;

public class DataBindingTriggerClass {

}
