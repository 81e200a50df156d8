/*
 * Pairs a URL with the whole second it was opened, for the two-second repeat check.
 */
package com.syvitia.libs.feedback.ticket;

public final class UrlRecord {

  String url;
  long time;
}
