/*
 * Declares only an empty public constructor and adds no behavior to the completion listener
 * interface.
 */
package com.solrino.android.Activity;

import helpers.Callbacks;

public final class NoOpCallback implements Callbacks.OnCompleteListener {
  public NoOpCallback() {
  }
}
