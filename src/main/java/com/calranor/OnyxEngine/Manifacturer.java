/*
 * Reports a fixed manufacturer identifier; every call returns the same constant.
 */
package com.calranor.OnyxEngine;

public class Manifacturer
{
    public static String getManifacturer()
    {
        return "OTHER";
    }
}
