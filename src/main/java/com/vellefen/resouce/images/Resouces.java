/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.vellefen.resouce.images;

public class Resouces {
}
