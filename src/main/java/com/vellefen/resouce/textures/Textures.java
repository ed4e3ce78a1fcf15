/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.vellefen.resouce.textures;

public class Textures {
}
