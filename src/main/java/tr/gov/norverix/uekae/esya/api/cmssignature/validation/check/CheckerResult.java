/*
 * Holds one checker's name, class, status and messages, plus the nested results of the checkers it
 * ran, forming a tree that toString prints with growing indentation.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.ArrayList;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;

/** What a checker found: its status, its messages and the results of the checkers it ran. */
public class CheckerResult
{
	// Flow flag read by the checkers; keeps its default (false).
	public static boolean h;

	private String mCheckerName;
	private Class<?> mCheckerClass;
	/**
	 * Starts as UNSUCCESS, so a checker that never sets a status reads as failed.
	 */
	private Types.CheckerResult_Status mResultStatus = Types.CheckerResult_Status.UNSUCCESS;
	private final List<ValidationMessage> mMessages = new ArrayList<ValidationMessage>();
	private final List<CheckerResult> mCheckerResults = new ArrayList<CheckerResult>();

	public void setCheckerName(String aCheckerName, Class<?> aCheckerClass)
	{
		mCheckerName = aCheckerName;
		mCheckerClass = aCheckerClass;
	}

	public void addMessage(ValidationMessage aMessage)
	{
		mMessages.add(aMessage);
	}

	public void setResultStatus(Types.CheckerResult_Status aResultStatus)
	{
		mResultStatus = aResultStatus;
	}

	public Types.CheckerResult_Status getResultStatus()
	{
		return mResultStatus;
	}

	public void addCheckerResult(CheckerResult aCheckerResult)
	{
		mCheckerResults.add(aCheckerResult);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		append(sb, "");
		return sb.toString();
	}

	/**
	 * Each level prints a header of name, simple class name and status, then its messages two
	 * spaces deeper, then its children four spaces deeper. For example, a child of the root has
	 * its header indented four spaces and its messages six. A result with no class set prints null
	 * in place of the class name.
	 */
	private void append(StringBuilder aBuilder, String aIndent)
	{
		aBuilder.append(aIndent).append(mCheckerName).append(" (")
			.append(mCheckerClass == null ? null : mCheckerClass.getSimpleName()).append("): ")
			.append(mResultStatus).append('\n');
		for (ValidationMessage message : mMessages)
			aBuilder.append(aIndent).append("  ").append(message).append('\n');
		for (CheckerResult result : mCheckerResults)
			result.append(aBuilder, aIndent + "    ");
	}
}
