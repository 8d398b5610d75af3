package com.telvatra.godough.core.zelle.model;

import com.telvatra.godough.core.model.AbstractResponse;

/**
 * The answer of every Zelle POST, PUT and DELETE: whether it worked and the server's message
 * (empty, never null, when it did).
 */
public class ZellePostResponse extends AbstractResponse {
}
