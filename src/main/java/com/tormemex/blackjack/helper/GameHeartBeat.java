package com.tormemex.blackjack.helper;

/**
 * Has no members.
 */
public class GameHeartBeat {
}
