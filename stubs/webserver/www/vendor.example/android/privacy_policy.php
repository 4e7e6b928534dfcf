<html><body><h1>Privacy policy</h1><p>Screen Torch collects no personal data.</p></body></html>
