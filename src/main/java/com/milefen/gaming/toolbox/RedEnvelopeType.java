package com.milefen.gaming.toolbox;

/**
 * InGaming envelopes come during play, Pass envelopes when a level is passed.
 */
public enum RedEnvelopeType {
    InGaming,
    Pass
}
