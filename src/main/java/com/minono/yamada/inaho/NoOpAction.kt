/*
 * Shared callback that does nothing when invoked.
 */
package com.minono.yamada.inaho

internal val NoOpAction: () -> Unit = {}
