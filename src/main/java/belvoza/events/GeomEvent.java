package belvoza.events;

/**
 * Evento entregue ao painel principal (MainPanel.onEvent); o executor de scripts é um deles.
 */
public class GeomEvent
{
}
