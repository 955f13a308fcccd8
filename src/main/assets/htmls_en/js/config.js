/* The backend's address, which the pages call. The shipped copy names none: the copy that the theme update brings does. */
var SERVER_URL = '';
