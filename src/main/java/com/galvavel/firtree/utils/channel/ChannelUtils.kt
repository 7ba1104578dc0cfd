/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.galvavel.firtree.utils.channel

class ChannelUtils
