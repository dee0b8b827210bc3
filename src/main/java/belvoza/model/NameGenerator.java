package belvoza.model;

/**
 * Gera os nomes dos novos objetos, por tipo: pontos A..Z, A1..Z1, ...; circunferências c1, c2,
 * ...; retas, semirretas e segmentos r1, r2, ...; segmentos e semirretas da ferramenta de reta
 * s1, s2, ...
 */
public class NameGenerator {

    // The generator that nextName(int) draws from: the one built last.
    private static NameGenerator current;

    /**
     * Names already handed out per kind; each new generator starts every sequence from zero.
     */
    private int points, circles, lines, lineToolLines;

    public NameGenerator() {
        current = this;
    }

    /**
     * Returns the next name of the given kind from the current generator: 0 points, 1 circles,
     * 2 lines, rays and segments, 4 segments and rays made by the line tool.
     */
    public static String nextName(int kind) {
        // With no generator built yet, one is made here, so names still start at A, c1, r1 and s1.
        if (current == null) {
            new NameGenerator();
        }
        NameGenerator g = current;
        switch (kind) {
            case 0: {
                // A..Z, then A1..Z1, A2..Z2 and so on.
                int n = g.points++;
                // Worked example: n = 27 gives 'A' + 1 = 'B' and round 1, so "B1"; n = 25 gives
                // "Z" with round 0.
                char letter = (char) ('A' + n % 26);
                int round = n / 26;
                return round == 0 ? String.valueOf(letter) : letter + String.valueOf(round);
            }
            case 1:
                // Pre-increment, so the first name of each kind ends in 1.
                return "c" + (++g.circles);
            case 2:
                return "r" + (++g.lines);
            case 4:
                return "s" + (++g.lineToolLines);
            // Kind 3 has no sequence, so it throws like any other unlisted code.
            default:
                throw new IllegalArgumentException("NameGenerator: tipo de nome desconhecido " + kind);
        }
    }
}
