// Plain stand-in for Facebook Audience Network's Ad: what its listener events name as their source.
package com.facebook.ads;

/**
 * Declares nothing here; the real interface declares methods such as destroy.
 */
public interface Ad {
}
