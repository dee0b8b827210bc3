package belvoza.figure;

import belvoza.dialog.Board;
import belvoza.dialog.ScreenPoint;

/** Texto livre colocado no quadro. */
public class Text extends NumberValue
{
	// Número de textos criados.
	public static int count;

	public String content;

	/** Cria o texto com o canto inferior esquerdo em (x, y), em pixels da tela. */
	public Text(String aContent, int x, int y)
	{
		content = aContent;
		caption = aContent;
		setAnchor(new ScreenPoint(x, y));
		count++;
	}

	/** A text depends on nothing, so there is nothing to recompute. */
	public void update()
	{
	}

	/** O texto mostrado é o próprio conteúdo. */
	public String describe(Board b)
	{
		return content;
	}

}//fim da classe Text
