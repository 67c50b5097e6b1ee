package com.soldalin.intmpa.model;

import java.io.Serializable;

/**
 * Base of the models that travel in bundles and preferences.
 */
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
