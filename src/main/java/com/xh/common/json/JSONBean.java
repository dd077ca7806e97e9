package com.xh.common.json;

/**
 * Marks a class JSONUtils fills from a JSON object through its public fields.
 */
public interface JSONBean {
}
