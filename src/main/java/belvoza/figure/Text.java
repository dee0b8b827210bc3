package belvoza.figure;

import belvoza.dialog.Board;

/** Texto livre colocado no quadro. */
public class Text extends NumberValue
{
	// Número de textos criados.
	public static int count;

	public String content;

	/** A text depends on nothing, so there is nothing to recompute. */
	public void update()
	{
	}

	/** O texto mostrado é o próprio conteúdo. */
	public String describe(Board b)
	{
		// content is null until it is assigned, and it is returned as it is.
		return content;
	}

}//fim da classe Text
