package com.solmetro.gd.net;

/**
 * Stand-in for the GD SDK's socket that connects through the container's secure channel: a plain
 * java.net.Socket.
 */
public class GDSocket extends java.net.Socket {
}
