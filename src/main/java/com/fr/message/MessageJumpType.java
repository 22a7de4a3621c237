/*
 * Kinds of target that a user message's jump path can point to.
 */
package com.fr.message;

public enum MessageJumpType {
    MODULE
}
