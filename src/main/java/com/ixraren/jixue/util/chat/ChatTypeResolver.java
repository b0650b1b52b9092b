package com.ixraren.jixue.util.chat;

/**
 * The chat type of a conversation with a user of the given type: 0 a tutor, 1 a student, 2 a
 * group (the codes the chat screens switch on).
 */
public class ChatTypeResolver {

	public static int resolve(int userType) {
		switch (userType) {
		case 1:
			return 1;
		case 2:
			return 0;
		// Any other user type, unknown ones included, is treated as a group.
		default:
			return 2;
		}
	}
}
