/*
 * Declares an empty class with no fields or methods.
 */
package com.norvotec.tacha.bean;

public class WorkBean {
}
