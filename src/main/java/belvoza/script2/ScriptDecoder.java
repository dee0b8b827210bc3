/*
 * Turns script text into a Vector of Command objects. readCommands reads the text line by line,
 * records any '[' version header in GeometryCodec.fileVersion and strips each line's outer
 * delimiters. It then sends the line to parseScriptCommand when the second part of its first "a:b"
 * item is 101, and to parseCommand otherwise. Errors are stored in lastError, printed, and passed
 * to the ScriptRunner host. parseScriptCommand also sets the host's message flag and script state,
 * and it checks parameter types against the host's selected objects through checkParamTypes.
 * commands is a field, so a second readCommands call appends to the same Vector.
 */
package belvoza.script2;

import belvoza.dialog.Board;
import belvoza.command.Command;
import belvoza.figure.Drawable;
import belvoza.script.GeometryCodec;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ScriptDecoder {
	/**
	 * Holds the latest error text. checkParamTypes resets it to the "" literal and later compares
	 * it against that literal to decide its result.
	 */
	String lastError="";
	BufferedReader reader;
	Vector commands=new Vector(); 
	Command terminator;	
	/**
	 * Starts at 0 and becomes 1 the first time a 104 script command is decoded; the new value is
	 * also pushed to the host.
	 */
	int scriptState;
	Board board;
	ScriptRunner host;
	private static String regopPrefix="[LS!regop]";
	private static String scriptPrefix="[LS!decScr]";
	private static String cmdPrefix="[LS!decCmd]";
	
	/**
	 * Gives true only for the listed codes. 160 and every other code give false, so
	 * parseScriptCommand rejects them. 101 is not in the list because it marks a script line and
	 * is never a script command code itself.
	 */
	private boolean isKnownCommand(int tipo_cmd) {
        switch (tipo_cmd) {
		case 102:
		case 103:
		case 104:
		case 105: // message
		case 120:
		case 122:
		case 130:
		case 140: // font
		case 141: // color
		case 142: // color
			return true;
		case 160:
			break;
		default:
			break;
		}
		return false;
	}

	public ScriptDecoder(BufferedReader reader,Board board, ScriptRunner runner) {
		this.board=board;
		this.reader=reader;
		host=runner;
	}
	/**
	 * Returns null on an IOException or when the file ends inside the '[' header. It returns
	 * early, without a terminator, on a line whose inner text has two characters or fewer.
	 * Otherwise it appends Command(-2,-2) and returns the Vector.
	 */
	public Vector readCommands() {
		
		String linhaStr="",linha="";
		int tipo_cmd=0;
		try {
			String pOperacao;
			while((pOperacao = reader.readLine()) != null) {
				try {
					if(pOperacao.length()<1)
						continue;
					// lines starting with '[' only carry version information
					while (pOperacao.charAt(0)=='[') {
						String version=GeometryCodec.parseVersion(pOperacao);
						if(version!="")
							GeometryCodec.fileVersion=version;
						pOperacao = reader.readLine();
						// End of input while skipping header lines closes the reader and returns
						// null.
						if(pOperacao==null) {
							System.out.println(regopPrefix+" Arquivo vazio");
							reader.close();
							return null;
						}
					}
					linhaStr=pOperacao.trim();
					linha=linhaStr;
					// Drops the first and last characters. For example, "{1:101,[102 1:5]}"
					// becomes "1:101,[102 1:5]"; item1 is "1:101", its id part 101 selects a
					// script command, and item2 "[102 1:5]" goes to parseScriptCommand. item2 is
					// cut at the next comma.
					if(linhaStr.length()>2) {
						linha = linhaStr.substring(1, linhaStr.length()-1);
					}
					// A line this short ends reading at once; the reader is not closed and no
					// terminator is added.
					if(linha.length()>2) {
						StringTokenizer st = new StringTokenizer(linha,",");
						
						String item1=st.nextToken();
						StringTokenizer item1Parts = new StringTokenizer(item1,":");
						String item1_tipo = item1Parts.nextToken();
						String item1_id = item1Parts.nextToken();
						int tipo;
						tipo=parseInt(item1_tipo);
						// A non-integer type is only reported; decoding of the line goes on.
						if(tipo==-1) {
							lastError=cmdPrefix+" Erro, esperava inteiro como tipo de og para cmd \"script\", (item1="+item1_tipo+")";
							System.out.println(lastError);
							host.showMessage(lastError);
						}
						if(tipo==1) {
							if(parseInt(item1_id)==-1) {
								lastError=cmdPrefix+" Erro, esperava inteiro como tipo de og para cmd \"script\", (item2="+item1_id+")";
								System.out.println(lastError);
								host.showMessage(lastError);
							}
						} 
						String item2=st.nextToken();	
						// The command code is the part after ':' in the first item. A value of -1
						// stops the read loop, so the reader is closed and the terminator is still
						// appended.
						tipo_cmd=parseInt(item1_id);
						if(tipo_cmd==-1) {
							lastError=cmdPrefix+" Erro, esperava inteiro como cmd \"script\", (item2="+item1_id+")";
							System.out.println(lastError);
							host.showMessage(lastError);
							break;
						}
						if (tipo_cmd==101) { // script command
							Command userDefCmd=parseScriptCommand(item2);
							if(userDefCmd!=null)
								commands.addElement(userDefCmd);
						} else { // Geral
									// parseCommand gets the whole inner line, not just item2,
									// because it parses the first item again itself.
									Command geomCmd=parseCommand(linha);
									if(geomCmd!=null)
										commands.addElement(geomCmd);
						}					
					} else {
						System.out.println(linha+" tem menos de 3 caracteres");
						return commands;
					}
				} catch(Exception e) {
					System.out.println("[LS!registra_operacoes] erro 1: "+e.toString());
				}
			}
			reader.close();
		} catch(IOException e) {	
			System.out.println("[LS!registra_operacoes] erro 2: "+e.toString());
			return null;
		}
		// Reached after end of input or the break above; the terminator marks the end of the list.
		terminator=new Command(-2,-2);
		commands.addElement(terminator);
		return commands;
	}
	
	/**
	 * Strips the outer brackets only when the untrimmed text is longer than two characters. The
	 * first space-separated token is the command number; unknown numbers show an error and give
	 * null.
	 */
	private Command parseScriptCommand(String cmdStr) {
		Command retVal=null;				
		String trimmed;
		if(cmdStr.length()>2) {
			trimmed=cmdStr.trim();
				cmdStr = trimmed.substring(1, trimmed.length()-1);
		}
		StringTokenizer tokens = new StringTokenizer(cmdStr," ");
		String cmdTokenString=tokens.nextToken(); 
		int itemIndex=0;
		int cmdNumber = parseInt(cmdTokenString);
		if(cmdNumber==-1) {
			lastError=cmdPrefix+" Erro, esperava inteiro como \"tipo_script\", (item1="+cmdTokenString+")";
			System.out.println(lastError);
			host.showMessage(lastError);
		} 
		// Confere o código
		if(isKnownCommand(cmdNumber)==true){
		} else {
			lastError="[LS] Comando de script não reconhecido ("+cmdNumber+")";
			host.showMessage(lastError);
			System.out.println(lastError);
			return null;
		}
		
		String itemStr,tipoStr,idStr;
		StringTokenizer parts;
		// Counts the tokens left after the command number; the pair arrays are sized to that
		// count.
		int defLen=tokens.countTokens();
		int[] defID= new int[defLen];
	    int[] defTipoOg=new int[defLen];	
        if(cmdNumber==105) // Message
		{ // text between quotes
			// For 105 the message is the text between the first pair of quotes, or "" when there
			// is no closing quote. The result is Command(105,-1) with that text as its only
			// argument.
			parts=new StringTokenizer(cmdStr,"\"");
			parts.nextToken();
			if(parts.hasMoreTokens()==true)
				tipoStr=parts.nextToken();
			else
				tipoStr="";
			host.setHasMessage(true);
			Command cmdMsg=new Command(cmdNumber,-1);
  
			cmdMsg.addArgument(tipoStr);				
			retVal=cmdMsg;
		} else if(cmdNumber==140 || cmdNumber==141 || cmdNumber==142)
        { // font or color
			// For "141 1:7 @...@", splitting on space and ':' yields "141", "1", "7", so
			// modType_id is 7. The text between the first '@' or '|' delimiters is then parsed as
			// a font (140) or a color (141, 142).
			StringTokenizer attrParts=new StringTokenizer(cmdStr," :");
			attrParts.nextToken();
			attrParts.nextToken();
  		    itemStr=attrParts.nextToken();
  		    int modType_id=parseInt(itemStr);
			attrParts=new StringTokenizer(cmdStr,"@|");
			attrParts.nextToken();
			idStr=attrParts.nextToken();
			if(cmdNumber==140)
			{
				
				Font cmdFont=GeometryCodec.parseFont(idStr);
				Command cmdObject=new Command(cmdNumber,modType_id);
	  			cmdObject.addArgument(cmdFont);	
	  			retVal=cmdObject;
			} else {
				Color cmdColor=GeometryCodec.parseColorAttr(idStr);
				Command cmdObject;
				if(cmdNumber==142) {
					cmdObject=new Command(cmdNumber,modType_id);
				} else {
					cmdObject=new Command(141,modType_id);
				}
	  			cmdObject.addArgument(cmdColor);	
	  			retVal=cmdObject;
			}
		} else { // pairs tipo:id
		
		// defI counts only complete, valid pairs. A non-integer type or id, or a type of 140, ends
		// the loop and keeps the pairs read so far. A token without ':' must still have an integer
		// type or the whole command gives null; it then writes defID at itemIndex without counting
		// a pair.
		int defI=0;
		for(itemIndex=0; itemIndex<defLen; itemIndex++) {
			itemStr=tokens.nextToken(); // tipo : id
			parts=new StringTokenizer(itemStr,":");
			tipoStr=parts.nextToken();
			if(parts.hasMoreTokens()==true) 
			    idStr=parts.nextToken();
			else { // Error
				lastError="Problemas com pares TIPO:ID: "+itemStr+" dentro de \""+cmdStr+"\"";
				System.out.println(scriptPrefix+"  <--> "+lastError);
				int n;
				n=parseInt(tipoStr);
				if(n==-1) {
					System.out.println("[LS!decodifiqueScript(String)] "+lastError+" item2_tipo="+tipoStr);
					lastError=cmdPrefix+" Erro, esperava inteiro como \"tipo\", (item2="+itemStr+" item2_tipo="+tipoStr+")";
					System.out.println(lastError);
					host.showMessage(lastError);
					return null;

				
				} else
					defID[itemIndex]=n;
				continue;
			}
			int n;
			n=parseInt(tipoStr);
			if(n==-1){
				lastError=cmdPrefix+" Erro, esperava inteiro como \"tipo\", (item2_tipo="+tipoStr+" i="+itemIndex+")";
				System.out.println(lastError);
				host.showMessage(lastError);
				break;
			}
			if(n==140) {
				break;
			}
			defTipoOg[defI]=n;
			n=parseInt(idStr);
			if(n==-1) {
				lastError=cmdPrefix+" Erro, esperava inteiro como \"id\", (item2_tipo="+tipoStr+" i="+itemIndex+")";
				System.out.println(lastError);
				host.showMessage(lastError);
				break;
			}
			defID[defI]=n;
			defI++;
		}
		defLen=defI;
		Command cmdObject;
		// For 102 the result is Command(-1,-1), and any declared pairs must match the selection in
		// order. A mismatch cancels the script through the host and gives null.
		if(cmdNumber==102) {
			cmdObject=new Command(-1,-1);
			if(defI > 0) {
				if(checkParamTypes(defTipoOg,defLen)==false){			
					System.out.println(scriptPrefix+" Erro, cada parâmetro precisa declarar seu tipo ("+lastError+")");
					System.out.println(scriptPrefix+" "+lastError);
					host.showMessage(lastError);
					host.cancelScript();
					return null;
				} else
				lastError="";
			}
		} else if(cmdNumber==104 && scriptState==0) {
			scriptState=1;
			host.setScriptState(scriptState);
			cmdObject=new Command(cmdNumber,-1);
		} else
			cmdObject=new Command(cmdNumber,-1);
		// Arguments alternate type and id as Integers: "120 3:5 4:9" yields Command(120,-1) with
		// arguments 3, 5, 4, 9.
		for(int i=0; i<defI; i++)
		{
    		cmdObject.addArgument(new Integer(defTipoOg[i]));
    		cmdObject.addArgument(new Integer(defID[i]));
		}
		retVal=cmdObject;
        }
		return retVal;
	}
	
	/**
	 * Builds a list of type names for the messages, then walks the selection in order against the
	 * first length entries of table. When the selection has fewer objects the missing positions
	 * count as -1, which never normalizes to a match. Extra selected objects are ignored.
	 * lastError keeps the last mismatching position.
	 */
	private boolean checkParamTypes(int table[], int length) {
		lastError="";
		
		String errorString="";
		int numMarked=length;
		for(int i=0; i < numMarked; i++)
		    errorString+="  "+board.getSettings().typeName(table[i]);		
		 // A null selection fails at once with the bundled message plus the expected type names.
		 if(host.selectedObjects==null) {
			lastError=belvoza.messages.MessageBundle.getMessage("msgErMarqueParams")+errorString;  
			host.showMessage(lastError);
			System.out.println(lastError);
			return false;																													
		 }
		
		Enumeration en=host.selectedObjects.elements(); 
		int tipo_og;
		int tipoRequerido;
		for(int i=0; i < length; i++) {
			if(en.hasMoreElements()==true) {
				tipo_og=GeometryCodec.typeCode((Drawable)en.nextElement());
			} else 
				tipo_og=-1;
			// Check synonyms
			tipoRequerido=table[i];
			tipoRequerido=normalizeType(tipoRequerido);
			tipo_og=normalizeType(tipo_og);
			if(tipo_og!=tipoRequerido) {
				lastError="O "+ordinalName(i+1)+" parâmetro deveria ser do tipo "+board.getSettings().typeName(table[i]);
			} 
		} // for
		if(lastError!="") {
			// This summary is only printed; the host is not shown it here.
			String msg="Você selecionou objetos de tipos errados. Selecione, nesta ordem: "+errorString;
			System.out.println(msg);
			System.out.println(lastError);
			return false;
		} else 
			return true;
	}
	/**
	 * Folds related type codes into the classes 0, 3 and 4 so that they compare as equal. For
	 * example, 42 becomes 3 and 10 becomes 4, while an unlisted code such as 7 is returned
	 * unchanged.
	 */
	private int normalizeType(int tipoRequerido) {
		switch(tipoRequerido) {
		case 30:
		case 40:
		case 50:
		case 0:
		case 1:
		case 13:
		case 2:
			tipoRequerido=0;
			break;
		case 3:
		case 31:
		case 41:
		case 51:
		case 14:
		case 32:
		case 42:
		case 52:
			tipoRequerido=3;
			break;
		case 4:
		case 33:
		case 43:
		case 53:
		case 5:
		case 34:
		case 44:
		case 54:
		case 6:
		case 35:
		case 45:
		case 55:
		case 9:
		case 10:
		    tipoRequerido=4;
			break;
		}
		return tipoRequerido;
	}
	
	/**
	 * Trims the text and gives -1 when it is not an integer, so a literal "-1" looks the same as a
	 * failure to every caller.
	 */
	private static int parseInt(String text) {
		int n=-1;
		text=text.trim();
		try {
			n=Integer.valueOf(text).intValue();
		} catch( NumberFormatException e) {
			System.out.println("Erro: impossível converter para inteiro a string="+text);
		}
		return n;
	}
    /**
     * Gives -1 when the text is not a double; unlike parseInt it does not trim first.
     */
    private static double parseDouble(String text) {
	double n=-1;
	try {
	    Double parsed=Double.valueOf(text);
		n=parsed.doubleValue();
	} catch( NumberFormatException e) {
		System.out.println("Erro: impossível converter para \"double\" a string="+text);
	}
	return n;
    }

    /**
     * True only when the text parses as an int and matches its canonical form exactly: "7" gives
     * true, while "07", "+7" and " 7" give false. A failed int parse also runs parseDouble, which
     * only prints a message if the text is not a number either.
     */
    public static boolean isInteger(String text) {
	Integer parsed=null;

	try {
	    parsed=Integer.valueOf(text);
	} catch( NumberFormatException e) {
	    parseDouble(text);
	}
	if(parsed!=null && text.equals(parsed.toString()))
		return true;
	return false;
    }
	
	/**
	 * Expects "1:id, 0:cmd, 2:values". For "1:5, 0:30, 2:10 20.5" it reads id_og 5 and tipo_cmd
	 * 30, and the values are "10 20.5". "10" is an integer, so defInt and defNum both become 10;
	 * "20.5" sets defNum to 20.5 and defInt to -1. The result is Command(30,5) with Integer 10 and
	 * Double 20.5.
	 */
	private Command parseCommand(String linhaStr) {
		
		int tipo=-1,tipo_cmd=0,id_og=0;
		double[] defNum=null;
		int[]  defInt=null;
		char[] defVar=null;
		boolean numDefined=false;
		String linhaOriginal=linhaStr; // just to recover in case of error
			StringTokenizer fields = new StringTokenizer(linhaStr,",");
			String token=fields.nextToken(); 
			StringTokenizer parts=new StringTokenizer(token,":");
			String item_tipo = parts.nextToken();
			String item_valor = parts.nextToken();
			tipo_cmd=parseInt(item_tipo);
			if(tipo_cmd==-1) {
			lastError=cmdPrefix+" Erro, esperava inteiro como cmd \"tipo_cmd\", (subitem1="+item_tipo+")";
			System.out.println(lastError);
			host.showMessage(lastError);
			} 
			if(tipo_cmd==1) {
				id_og=parseInt(item_valor);
				if(id_og==-1) {
					lastError=cmdPrefix+" Erro, esperava inteiro como \"identificador\", (subitem2="+item_valor+")";
					System.out.println(lastError);
					host.showMessage(lastError);
				} 
				token = fields.nextToken();
				token=token.trim();		        
				parts=new StringTokenizer(token,":");
				item_tipo = parts.nextToken();
				item_valor = parts.nextToken();
				tipo=parseInt(item_tipo);
				if(tipo==-1) {
					lastError=cmdPrefix+" Erro, esperava inteiro como tipo de comando \"script\", (subitem1="+item_tipo+")";
					System.out.println(lastError);
					host.showMessage(lastError);
				} 
				if(tipo==0) {
					tipo_cmd=parseInt(item_valor);
					if(tipo_cmd==-1) {
						lastError=cmdPrefix+" Erro, esperava inteiro como tipo de og para cmd \"script\", (subitem2="+item_valor+")";
						System.out.println(lastError);
						host.showMessage(lastError);
					} 			    
					int defLen=0;
					token=fields.nextToken().trim();
					parts=new StringTokenizer(token,":");
					item_tipo = parts.nextToken();
					item_valor = parts.nextToken();
					tipo=parseInt(item_tipo);
					if(tipo==-1) {
						lastError=cmdPrefix+" Erro, esperava inteiro como tipo de og para cmd \"script\", (subitem1="+item_tipo+")";
						System.out.println(lastError);
						host.showMessage(lastError);
					}
					if(tipo==2) { 
						char argOp;
						char valorVar[]= null;
						// Each space-separated term loses its first and last characters when
						// longer than two, then splits on ';'. The first character of the left
						// part is the operator: D and A take an int, N takes a double, and any
						// other operator keeps the first character of the value.
						if(item_valor.charAt(0)=='{') {
							parts = new StringTokenizer(item_valor," ");
							defLen=parts.countTokens();
							valorVar= new char[defLen];
							defVar=new char[defLen];
							defInt=new int[defLen];
							defNum=new double[defLen];
							defLen=parts.countTokens();
							for(int i=0; i<defLen; i++) {
								token=parts.nextToken();
								if(token.length()>2) {
									token=token.trim();
									token = token.substring(1, token.length()-1);
								}
								StringTokenizer termParts=new StringTokenizer(token,";");
								item_tipo = termParts.nextToken();
								item_valor = termParts.nextToken();
								argOp=item_tipo.charAt(0);
								defVar[i]=argOp;					
								try {
									if(argOp=='D' || argOp=='A') {
										defInt[i]=parseInt(item_valor);
										if(defInt[i]==-1) {
											lastError=cmdPrefix+" Erro, esperava inteiro como tipo de expr. para cmd \"script\", (itemExp2="+item_valor+")";
											System.out.println(lastError);
											host.showMessage(lastError);
											break;
										}
									} else if(argOp=='N') {
										defNum[i]=parseDouble(item_valor);
									} else {
										valorVar[i]=item_valor.charAt(0);
									}
								} catch( NumberFormatException e) {
									lastError=cmdPrefix+" Erro em expressão aritmética";
									System.out.println(cmdPrefix+" Erro em expressão aritmética, linha:\n "+linhaOriginal);
								}
								numDefined=true;
							}
						} else {
							
							// Command 20 takes its name from between the first '@' or '|'
							// delimiters of the line. Its x and y come from the two whitespace
							// tokens of tagged field 8, giving Command(20,id_og) with the name, x
							// and y.
							if(tipo_cmd==20) {
								parts = new StringTokenizer(linhaStr,"@|");
								parts.nextToken();
								token=parts.nextToken();
								String varName=token;
								parts = new StringTokenizer(token,"@|");
								token=board.getSettings().getTaggedField(linhaStr,8);
								StringTokenizer coords=new StringTokenizer(token);
								int texX=GeometryCodec.parseIntSafe(coords.nextToken());
								int texY=GeometryCodec.parseIntSafe(coords.nextToken());
								
								Command objeto=new Command(tipo_cmd,id_og);
								objeto.addArgument(varName);
								objeto.addArgument(new Integer(texX)); 
								objeto.addArgument(new Integer(texY));
								return objeto;
							}	
							
							parts=new StringTokenizer(item_valor," ");
							defLen=parts.countTokens();
							if(defLen>0) {
								defNum=new double[defLen];
								defInt=new int[defLen];
								for(int i=0; i<defLen; i++) {
									item_valor=parts.nextToken();
									if( isInteger(item_valor)==true) {
											defInt[i]=parseInt(item_valor);
											defNum[i]=defInt[i];
											if(defInt[i]==-1) {
												lastError=cmdPrefix+" Erro, esperava inteiro como tipo de og para cmd \"script\", (subitem1="+item_valor+")";
												System.out.println(lastError+"\n"+linhaStr);
												host.showMessage(lastError);
												break;
											}
									} else {
										Double parsed=Double.valueOf(item_valor);
											defNum[i]=parsed.doubleValue();
											// A non-integer value sets defInt to a number
											// different from defNum (-2 when defNum is -1,
											// otherwise -1), so the loop below always emits it as
											// a Double.
											defInt[i]=defNum[i]==-1?-2:-1;
									}
								}
                            }
						}
						// Term lists are added with addTerm and returned; plain value lists become
						// Integer or Double arguments, depending on whether defInt equals defNum.
						Command objeto=new Command(tipo_cmd,id_og);
						if(numDefined) {
							for(int i=0; i < defLen; i++) {	
								argOp=defVar[i];
								if(argOp=='A')
									objeto.addTerm('A',new Integer(defInt[i]));
								else if(argOp=='D') {
									objeto.addTerm('D',new Integer(defInt[i]));
								} else if(argOp=='N')
									objeto.addTerm('N',new Double(defNum[i]));
								else 
									objeto.addTerm('+',valorVar[i]);
							}
							return objeto;
						}
						for(int i=0; i < defLen; i++)
							if(defInt[i]!=defNum[i])
								objeto.addArgument(new Double(defNum[i]));
							else
								objeto.addArgument(new Integer(defInt[i]));
						return objeto;
					} else {
				    // Any third item with a type other than 2 ends here and gives null.
				    lastError="Erro, esperava DEFINIDO ("+2+") no subitem1! subitem1="+item_tipo+": subitem2="+item_valor;
				    host.showMessage(lastError);
				    System.out.println(lastError);
					}
				} else {
				// A second item whose type is not 0 is reported and gives null.
				lastError=cmdPrefix+" Erro, esperava TIPO no subitem1! subitem1="+item_tipo+"  subitem2="+item_valor;
				host.showMessage(lastError);
				System.out.println(lastError);
				}
			} else {
				// The first item must have type 1; otherwise no command is built.
				lastError=cmdPrefix+" Erro, esperava ID no primeiro item (item1)! subitem1="+item_tipo+": subitem2="+item_valor;
				System.out.println(lastError);
				host.showMessage(lastError);
			}
		return null; // No proper command
	}
	
    
	
	
    /**
     * Gives Portuguese ordinal words for 1 to 29, used in the parameter mismatch message; other
     * numbers give a placeholder text containing the number.
     */
    public String ordinalName(int i) {
    	switch(i) {
    	case 1: return "primeiro";
    	case 2: return "segundo";
    	case 3: return "terceiro";
    	case 4: return "quarto";
    	case 5: return "quinto";
    	case 6: return "sexto";
    	case 7: return "sétimo";
    	case 8: return "oitavo";
    	case 9: return "nono";
    	case 10: return "décimo";
    	case 11: return "décimo primeiro";
    	case 12: return "décimo segundo";
    	case 13: return "décimo terceiro";
    	case 14: return "décimo quarto";
    	case 15: return "décimo quinto";
    	case 16: return "décimo sexto";
    	case 17: return "décimo sétimo";
    	case 18: return "décimo oitavo";
    	case 19: return "décimo nono";
    	case 20: return "vigésimo";
    	case 21: return "vigésimo primeiro";
    	case 22: return "vigésimo segundo";
    	case 23: return "vigésimo terceiro";
    	case 24: return "vigésimo quarto";
    	case 25: return "vigésimo quinto";
    	case 26: return "vigésimo sexto";
    	case 27: return "vigésimo sétimo";
    	case 28: return "vigésimo oitavo";
    	case 29: return "vigésimo nono";
    	default: return "falta implementar o ordinal de "+i;
    	}
    }
}
