// Stand-in for the 3D carousel renderer's object base type (the renderer is outside code that
// cannot be had). A plain marker for everything placed in a world.
package com.nemustech.tiffany.world;

public class TFObject {
}
