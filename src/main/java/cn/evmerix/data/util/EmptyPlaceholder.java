/*
 * Declares an empty public class with no fields or methods.
 */
package cn.evmerix.data.util;

public class EmptyPlaceholder {
}
