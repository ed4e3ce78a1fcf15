/*
 * Declares an empty public class with no fields or methods.
 */
package com.vellefen.brand.adapter;

public class TagListAdapter
{
}
