/*
 * Tests DedoList parsing and formatting, and the finger limit enforced by add.
 */
package com.fenvanix.pontual.agent.biometrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Leitura, escrita e limite de dedos da trilha biométrica.
 */
public class DedoListTest {

    /**
     * The configuration the limit test runs against; with it, a third distinct finger is refused.
     */
    private static final DeviceConfiguration DOIS_DEDOS = new DeviceConfiguration(5, 2, 50);

    @Test
    public void leAsDuasFormasDaTrilhaEEscreveAFormaNova() {
        // Mixes both input shapes: codDedo with a single trilhaBiometrica plus an unknown field,
        // and codigo with a trilhas list.
        DedoList dedos = new DedoList("[{\"codDedo\":3,\"trilhaBiometrica\":\"AQI=\",\"outro\":true},{\"codigo\":4,\"trilhas\":[\"AwQ=\",\"BQ==\"]}]");

        assertArrayEquals(new int[] {3, 4}, dedos.getCodigosRegistrados());
        assertArrayEquals(new byte[] {1, 2}, dedos.getByCodigo(3).getTrilhas().get(0));
        assertEquals(2, dedos.getByCodigo(4).getTrilhas().size());
        String json = "[{\"codigo\":3,\"trilhas\":[\"AQI=\"]},{\"codigo\":4,\"trilhas\":[\"AwQ=\",\"BQ==\"]}]";
        // Formatting always writes the codigo and trilhas shape and drops the unknown field. The
        // last line checks that this output reads back the same.
        assertEquals(json, dedos.format());
        assertEquals(json, new DedoList(json).format());
    }

    @Test
    public void trilhaVaziaOuInvalida() {
        // Empty input formats as an empty string and a null document gives size 0. Removing the
        // only finger also yields an empty string, not an empty array.
        assertEquals("", new DedoList("").format());
        assertEquals(0, new DedoList(null).size());
        assertEquals("", new DedoList("[{\"codigo\":1}]").removeByCodigo(1).format());
        // Um documento malformado mantém os dedos lidos antes da falha.
        assertArrayEquals(new int[] {1}, new DedoList("[{\"codigo\":1,\"trilhas\":[\"AQI=\"]},{\"codigo\":").getCodigosRegistrados());
    }

    @Test
    public void limiteDeDedosNaoContaASubstituicao() throws Exception {
        // add returns the list, so calls chain.
        DedoList dedos = new DedoList().add(1, new byte[] {1}, DOIS_DEDOS).add(2, new byte[] {2}, DOIS_DEDOS);
        // Adding an existing code replaces its trilhas, so the list still holds two fingers and is
        // not counted as a third.
        dedos.add(1, new byte[] {9}, DOIS_DEDOS);
        assertEquals("[{\"codigo\":1,\"trilhas\":[\"CQ==\"]},{\"codigo\":2,\"trilhas\":[\"Ag==\"]}]", dedos.format());

        try {
            // A third distinct code goes over the limit of two and throws CaptureFailedException;
            // the list keeps its two fingers.
            dedos.add(3, new byte[] {3}, DOIS_DEDOS);
            fail();
        } catch (CaptureFailedException ex) {
            assertTrue(ex.getMessage().startsWith("O número máximo de digitais para esta pessoa foi atingido."));
        }
        assertEquals(2, dedos.size());
    }
}
