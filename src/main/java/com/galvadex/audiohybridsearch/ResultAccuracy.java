package com.galvadex.audiohybridsearch;

/**
 * Describes accuracy of an answer received from audiosearch.
 */

public enum ResultAccuracy { UNIQUE, SOLVED, CONFLICTING, SELF_CONFLICTING }
