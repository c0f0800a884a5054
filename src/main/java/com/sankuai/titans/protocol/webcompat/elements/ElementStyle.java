/*
 * Empty class with only the implicit default constructor and no members.
 */
package com.sankuai.titans.protocol.webcompat.elements;

public class ElementStyle {
}
