package com.zaldarel.foreigners.data.schema;

/**
 * Declares no fields or methods, so it holds no state.
 */
public class SchemaHolder {
}
