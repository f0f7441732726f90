package com.solmetro.gd.net;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stand-in for the GD SDK's HTTP client that connects through the container's secure channel: a
 * plain Apache HttpClient 4.5 client.
 */
public class GDHttpClient extends DefaultHttpClient {
}
